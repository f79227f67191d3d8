// Stand-in for the object store's transient annotation (com.b.a.c.a.i): the field is not stored.
package com.b.a.c.a;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.FIELD)
public @interface i {}
