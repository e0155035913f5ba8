// Stand-in for umeng analytics' bundled Thrift (absent from the served 6.0.1 jar): the protocol's message header.
package com.umeng.a.a.a.b;

public class m {
}
