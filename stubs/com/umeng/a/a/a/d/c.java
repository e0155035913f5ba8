// Stand-in for umeng analytics' bundled Thrift (absent from the served 6.0.1 jar): the transport a protocol reads from and writes to.
package com.umeng.a.a.a.d;

public abstract class c {
}
