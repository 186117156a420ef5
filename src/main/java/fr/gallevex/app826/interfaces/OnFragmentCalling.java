/*
 * Single-method callback that takes a fragment name string and a data string and returns a boolean
 * to the caller.
 */
package fr.gallevex.app826.interfaces;

public interface OnFragmentCalling {
    boolean fragmentCalls(String fragment, String data);
}
