package com.quavabex.models;

/**
 * The "night" half of a FiveDaysModel: the same fields as its day half (DayModel), as the server
 * sends them.
 */
public class NightModel extends DayModel {
}
