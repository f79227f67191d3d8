// Stand-in for the object store's id annotation (com.b.a.c.a.e): marks the field that is the primary key.
package com.b.a.c.a;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.FIELD)
public @interface e {}
