// Stand-in for DataFixerUpper's Codec: turns a value into its stored form and back (plain Java objects here).
package com.mojang.serialization;

import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = new Codec<>() {
        @Override
        public Object encode(String value) {
            return value;
        }

        @Override
        public String decode(Object stored) {
            // Any stored value, null included, becomes text, while the real Codec.STRING returns
            // an error for non-strings.
            return String.valueOf(stored);
        }
    };

    Object encode(A value);

    A decode(Object stored);

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public Object encode(S value) {
                return self.encode(from.apply(value));
            }

            @Override
            public S decode(Object stored) {
                return to.apply(self.decode(stored));
            }
        };
    }
}
