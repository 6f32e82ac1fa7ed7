/*
 * Declares one private order field of generic type T, with no accessors.
 */
package info.lanreno.stepcounter.model;

public class BaseDeal<T> {
    private T order;
}
