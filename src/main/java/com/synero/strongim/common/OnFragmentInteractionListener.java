/*
 * Callback a fragment's host implements to receive an interaction, passed as one java.util.Objects
 * argument.
 */
package com.synero.strongim.common;

import java.util.Objects;

public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Objects uri);
}
