// Stand-in for the object store's failure (com.b.a.d.b): wraps the SQLite or reflection error.
package com.b.a.d;

public class b extends Exception {
	public b(Throwable cause) { super(cause); }
}
