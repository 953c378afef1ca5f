/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package elmero.widget;

public interface IRecycledImageView {
}
