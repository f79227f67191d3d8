// Stand-in for the object store's table annotation (com.b.a.c.a.h): a() is the table a class is kept in.
package com.b.a.c.a;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
public @interface h { String a(); }
