/*
 * Holds one action together with the ordered validations meant to come before it. addValid returns
 * this so calls can be chained, and the FIFO queue keeps their insertion order.
 */
package com.galririx.cloudcomputer.permisson;

import java.util.ArrayDeque;
import java.util.Queue;

public class CallUnit {

    private IAction action;
    /**
     * ArrayDeque rejects null, so addValid(null) throws NullPointerException.
     */
    private Queue<IValid> validQueue = new ArrayDeque<>();
    private IValid lastValid;

    public IAction getAction() {
        return action;
    }

    public void setAction(IAction action) {
        this.action = action;
    }

    /**
     * Returns the live queue rather than a copy, so polling it removes validations from this unit.
     */
    public Queue<IValid> getValidQueue() {
        return validQueue;
    }

    public IValid getLastValid() {
        return lastValid;
    }

    public void setLastValid(IValid lastValid) {
        this.lastValid = lastValid;
    }

    public CallUnit addValid(IValid iValid) {
        validQueue.add(iValid);
        return this;
    }
}
