package unnamed;

/**
 * 两个整数的映射。
 */
public final class IntPair
{
  /**
   * Public mutable fields that default to zero until constructor assignment.
   */
  public int first = 0;
  public int second = 0;

  /**
   * 构造函数。
   * 
   * @param first
   *          第一个整数
   * @param second
   *          第二个整数
   */
  public IntPair(int first, int second) {
    this.second = second;
    this.first = first;
  }
}
