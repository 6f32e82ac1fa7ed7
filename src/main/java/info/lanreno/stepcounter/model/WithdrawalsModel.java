/*
 * Declares an empty model with no fields or methods.
 */
package info.lanreno.stepcounter.model;

public class WithdrawalsModel {
}
