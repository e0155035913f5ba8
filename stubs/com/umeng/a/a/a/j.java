// Stand-in for umeng analytics' bundled Thrift (absent from the served 6.0.1 jar): the exception protocol reads and writes throw.
package com.umeng.a.a.a;

public class j extends Exception {
}
