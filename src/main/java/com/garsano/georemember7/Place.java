/*
 * Plain data holder grouping a place's row id, name and Location.
 */
package com.garsano.georemember7;

import android.location.Location;

class Place {
    int id;
    Location location;
    String name;
}
