package mtel.wacow.parse;

/**
 * One information search result: type 1 carries an event (article), type 2 an activity.
 */
public class SearchResultInfoParse {
    private int type;
    private Event event;
    private ActivtiyInfo activity;

    public int getType() {
        return type;
    }

    public Event getEvent() {
        return event;
    }

    public ActivtiyInfo getActivity() {
        return activity;
    }

    /** An article result: the shape of EventParse. */
    public static class Event extends EventParse {
    }

    /** An activity result: the shape of ActivityParse. */
    public static class ActivtiyInfo extends ActivityParse {
    }
}
