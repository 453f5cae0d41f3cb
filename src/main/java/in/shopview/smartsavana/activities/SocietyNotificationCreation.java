package in.shopview.smartsavana.activities;

import in.shopview.smartsavana.noticeboard.CreateNoticeBoardPostActivity;

/**
 * Home option 9, "Society Notice": a notice for the whole society, written and shared as the notice
 * board's own composer does; it shows on the board.
 */
public class SocietyNotificationCreation extends CreateNoticeBoardPostActivity {
}
