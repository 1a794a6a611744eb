package Adapter;

/**
 * The product detail's specification list. DetailFragment holds one only as a field type and
 * shows its specification lines in a TextView, so nothing more is needed here.
 */
public class SpecificationListAdapter {
}
