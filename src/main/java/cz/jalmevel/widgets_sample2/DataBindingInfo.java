/*
 * Declares an empty public class with no fields or methods.
 */
package cz.jalmevel.widgets_sample2;

public class DataBindingInfo {

}
