package d0;

/**
 * Property marker compared against in {@link e_2} to pick the minimum visible change.
 */
public final class c_2 extends a.a_2 {
}
