/*
 * Integer ids of binding variables, which setVariable compares against.
 */
package cz.jalmevel.widgets_sample2;

public class BR {
  public static final int _all = 0;

  public static final int model = 1;

  public static final int holder = 2;
}
