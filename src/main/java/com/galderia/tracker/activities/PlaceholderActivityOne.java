/*
 * Declares an empty final class with no members or behavior.
 */
package com.galderia.tracker.activities;

public final class PlaceholderActivityOne
{
}
