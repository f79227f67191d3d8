// Stand-in for the object store's column annotation (com.b.a.c.a.b): a() is the field's column name.
package com.b.a.c.a;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.FIELD)
public @interface b { String a(); }
