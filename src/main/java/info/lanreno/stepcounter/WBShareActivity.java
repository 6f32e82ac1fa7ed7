/*
 * Declares an empty public class with no fields or methods.
 */
package info.lanreno.stepcounter;

public class WBShareActivity {
}
