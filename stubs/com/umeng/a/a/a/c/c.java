// Stand-in for umeng analytics' bundled Thrift (absent from the served 6.0.1 jar): the standard scheme a protocol names by default.
package com.umeng.a.a.a.c;

import com.umeng.a.a.a.d_2;

import unnamed.StructScheme;

public abstract class c<S extends d_2> implements StructScheme<S> {
}
