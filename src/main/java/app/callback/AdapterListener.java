/*
 * Empty interface with no methods, usable only as a listener parameter type.
 */
package app.callback;

public interface AdapterListener {

}
