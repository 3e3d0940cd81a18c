/*
 * A deferred piece of work with no arguments and no result.
 */
package com.galririx.cloudcomputer.permisson;

public interface IAction {
    void doAction();
}
