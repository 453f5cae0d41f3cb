/*
 * Declares an empty public class with no fields or methods.
 */
package in.shopview.smartsavana;

public class DataBindingTriggerClass {
}
