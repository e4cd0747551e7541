// Stand-in for the audio player engine's bandwidth meter (see README): it measures nothing.
package d.f.a.c.f0;

public class j_2 {
}
