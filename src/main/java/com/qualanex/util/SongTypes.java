/*
 * Enum of song list kinds: latest, popular, most viewed and search.
 */
package com.qualanex.util;

public class SongTypes {

    public enum types {

        LATEST,
        POPULAR,
        MOST_VIEW,
        SEARCH,

    }

}
