/*
 * Maps the track states ended, live and muted to the integers 0, 1 and 2.
 */
package org.quadenex.peerconnection;

public enum SabhaMediaTrackState {

  ENDED(0),
  
  LIVE(1),
  
  MUTED(2);

  public final int value;

  SabhaMediaTrackState(int value){
    this.value = value;
  }

  /**
   * Any other integer, such as 3 or -1, throws IllegalArgumentException.
   */
  public static SabhaMediaTrackState fromInt(int value) {
    for (SabhaMediaTrackState state : SabhaMediaTrackState.values())
      if (state.value == value) return state;
    throw new IllegalArgumentException("No such SabhaMediaTrackState with value:" + value);
  }
}
