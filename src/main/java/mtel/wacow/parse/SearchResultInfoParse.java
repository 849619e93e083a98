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

    public static class Event {
        private String title;
        private String date;
        private String picture;
        private String link;

        public String getTitle() {
            return title;
        }

        public String getDate() {
            return date;
        }

        public String getPicture() {
            return picture;
        }

        public String getLink() {
            return link;
        }
    }

    public static class ActivtiyInfo {
        private int activity_id;
        private String title;
        private String date;
        private String picture;

        public int getActivity_id() {
            return activity_id;
        }

        public String getTitle() {
            return title;
        }

        public String getDate() {
            return date;
        }

        public String getPicture() {
            return picture;
        }
    }
}
