package in.shopview.smartsavana.activities;

import in.shopview.smartsavana.noticeboard.NoticeboardFeedScreen;

/** The notice board under the name that notifications and pushes start, with their "title". */
public class NoticeBoard extends NoticeboardFeedScreen {
}
