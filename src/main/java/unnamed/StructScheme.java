/*
 * Reads or writes a struct of type T through an AbstractProtocol's primitive calls.
 */
package unnamed;

import com.umeng.a.a.a.d_2;

public interface StructScheme<T extends d_2> {
    void read(AbstractProtocol protocol, T struct) throws com.umeng.a.a.a.j;

    void write(AbstractProtocol protocol, T struct) throws com.umeng.a.a.a.j;
}
