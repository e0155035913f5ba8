/*
 * Returns a StructScheme whose concrete type is chosen by the caller's generic inference.
 */
package unnamed;

public interface SchemeFactory {
    <S extends StructScheme> S getScheme();
}
