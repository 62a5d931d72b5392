/*
 * Single-method listener told, with a boolean, when the cards' cloud config group is updated.
 */
package org.cylato.recommend.inter;

/**
 * Told when the cards' cloud config group is updated.
 */
public interface SqcardCloudInter {
    void getSqinfoState(boolean state);
}
