// Stand-in for the HTTP client's response header type (short name a.a.a.a.e of the app's build).
package a.a.a.a;

public class e_2 {
}
