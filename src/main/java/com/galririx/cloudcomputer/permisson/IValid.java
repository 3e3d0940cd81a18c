/*
 * A precondition: check reports whether it holds, and doValid runs the step meant to satisfy it,
 * as in LoginValid.
 */
package com.galririx.cloudcomputer.permisson;

public interface IValid {
    boolean check();
    void doValid();
}
