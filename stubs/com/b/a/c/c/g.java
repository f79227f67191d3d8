// Stand-in for the object store's query selector (com.b.a.c.c.g): a() selects every row of a class's table.
package com.b.a.c.c;

public class g<T> {
	public final Class<T> a;

	private g(Class<T> type) { a = type; }

	public static <T> g<T> a(Class<T> type) { return new g<T>(type); }
}
