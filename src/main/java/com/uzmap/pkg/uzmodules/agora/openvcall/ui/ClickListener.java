package com.uzmap.pkg.uzmodules.agora.openvcall.ui;

/**
 * Receives the id of the option button that was clicked.
 */
public interface ClickListener {

    void onClick(int id);
}
