// Stand-in for umeng analytics' bundled Thrift (absent from the served 6.0.1 jar): the struct type that schemes read and write.
package com.umeng.a.a.a;

public interface d_2 {
}
