package ba.studomat.application.Adapter;

/**
 * Only the type of a field of SinglePostDetailActivitiy, which nothing fills.
 */
public class SimpleRecyclerAdapter {
}
