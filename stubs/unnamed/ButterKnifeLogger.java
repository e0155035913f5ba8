// Stand-in for the logger type of ButterKnife's static field `a`, which the $$ViewBinders read before each click.
package unnamed;

public interface ButterKnifeLogger {
}
