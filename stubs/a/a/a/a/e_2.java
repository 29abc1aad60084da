// Stand-in for the HTTP client's response header type (short name a.a.a.a.e of the app's build).
package a.a.a.a;

public class e_2 {

	final String name;
	final String value;

	public e_2(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
