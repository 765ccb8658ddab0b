#version 150

// The painted title scene, drifting gently with Time (seconds).
uniform sampler2D Sampler0;
uniform float Time;

in vec2 texCoord0;

out vec4 fragColor;

void main() {
    vec2 uv = texCoord0 + vec2(sin(Time * 0.21 + texCoord0.y * 6.0), cos(Time * 0.17 + texCoord0.x * 5.0)) * 0.0015;
    vec4 color = texture(Sampler0, uv);
    color.rgb *= 0.96 + 0.04 * sin(Time * 0.5);
    fragColor = color;
}
