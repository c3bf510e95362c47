/*
 * Shows a modal dialog for picking a date, a time of day, or both, starting from a given or the
 * current moment. The constructor builds a date picker and hour, minute and second spinners, adds
 * only the panels the mode needs, centers the window and, when asked, shows it at once, blocking
 * until a button disposes it. Finish merges the picker's day and the spinner values into the
 * shared calendar and sets confirmed; Cancel leaves both alone, so callers read isConfirmed and
 * getDate afterwards.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXDatePicker;

public class DateTimeDialog extends JDialog {
    /**
     * Mode codes: DATE_ONLY hides the time panel, TIME_ONLY hides the date panel, and any other
     * value shows both.
     */
    public static final int DATE_ONLY = 0;
    public static final int TIME_ONLY = 1;
    public static final int DATE_AND_TIME = 2;

    /**
     * Set true only by Finish; stays false after Cancel or closing the window another way.
     */
    private boolean confirmed;
    /**
     * Holds the initial moment until Finish overwrites it.
     */
    private Calendar calendar;
    private JSpinner hourSpinner, minuteSpinner, secondSpinner;
    private static final String[] STRINGS;

    // Decodes the packed UI strings.
    static {
        String[] strings = new String[23];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 14;
        int pos = -1;
        int key = 52;
        boolean lastPart = false;
        // Each segment starts at pos + 1 and each char is XORed with key ^ mask, the mask chosen
        // by index modulo 7 (index 8 gives 8 % 7 = 1, mask 34); the char after a segment gives the
        // next length, and lastPart ends the loop after a second source.
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask = switch (index % 7) {
                    case 0 -> 64;
                    case 1 -> 34;
                    case 2 -> 34;
                    case 3 -> 98;
                    case 4 -> 87;
                    case 5 -> 66;
                    default -> 86;
                };
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = 2;
            pos = -1;
            key = 39;
            lastPart = true;
        }
        STRINGS = strings;
    }

    public DateTimeDialog(int dateTimeType) {
        this(dateTimeType, new Date());
    }

    public DateTimeDialog(int dateTimeType, boolean isModal) {
        this(dateTimeType, new Date(), isModal);
    }

    /**
     * Shows the dialog at once, so this returns only after the user closes it.
     */
    public DateTimeDialog(int dateTimeType, Date initialDate) {
        this(dateTimeType, initialDate, true);
    }

    public DateTimeDialog(int dateTimeType, Date initialDate, boolean isModal) {
        final String[] strings = KeyHolder.getKeys();
        confirmed = false;
        title:
        {
            if (dateTimeType == DATE_ONLY) {
                setTitle(STRINGS[3]);
                if (strings == null) {
                    break title;
                }
            }
            if (dateTimeType == TIME_ONLY) {
                setTitle(STRINGS[22]);
                if (strings != null) {
                    setTitle(STRINGS[15]);
                }
            } else {
                setTitle(STRINGS[15]);
            }
        }
        // Modality is fixed; isModal only decides whether the final setVisible shows the dialog.
        setModal(true);

        JPanel contentPane = new JPanel();

        contentPane.setLayout(new MigLayout("", STRINGS[13], STRINGS[4]));
        setContentPane(contentPane);

        JPanel panel = new JPanel();
        contentPane.add(panel, STRINGS[0]);
        JButton btnNewButton = new JButton(STRINGS[7]);
        panel.setLayout(new MigLayout("", STRINGS[11], STRINGS[8]));

        panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[6], TitledBorder.CENTER, TitledBorder.TOP, null, null));

        calendar = Calendar.getInstance();
        calendar.setTime(initialDate);

        JPanel datePicker = new JPanel();
        JXDatePicker picker = new JXDatePicker();
        picker.setDate(calendar.getTime());
        picker.setFormats(new SimpleDateFormat(STRINGS[9]));
        datePicker.add(picker);

        if (dateTimeType != TIME_ONLY) {
            panel.add(datePicker, STRINGS[16]);
        }

        // Spinners exist in every mode because Finish always reads them, so in DATE_ONLY mode
        // their starting values still reach the result.
        JPanel timePicker = new JPanel();
        timePicker.setLayout(new FlowLayout(FlowLayout.CENTER));

        timePicker.add(new JLabel(STRINGS[17]));
        HourSpinnerModel hourModel = new HourSpinnerModel(this, calendar.get(Calendar.HOUR_OF_DAY));
        hourSpinner = new JSpinner(hourModel);
        timePicker.add(hourSpinner);
        timePicker.add(new JLabel(STRINGS[12]));
        MinuteSpinnerModel minuteModel = new MinuteSpinnerModel(this, calendar.get(Calendar.MINUTE));
        minuteSpinner = new JSpinner(minuteModel);
        timePicker.add(minuteSpinner);
        timePicker.add(new JLabel(STRINGS[10]));
        SecondSpinnerModel secondModel = new SecondSpinnerModel(this, calendar.get(Calendar.SECOND));
        secondSpinner = new JSpinner(secondModel);
        timePicker.add(secondSpinner);

        if (dateTimeType != DATE_ONLY) {
            panel.add(timePicker, STRINGS[2]);
        }

        JPanel buttonPanel = new JPanel();
        contentPane.add(buttonPanel, STRINGS[5]);
        JButton finishButton = new JButton(STRINGS[21]);
        // Year, month and day come from the picker, whose initial day stays in TIME_ONLY mode;
        // Calendar.set leaves milliseconds as in initialDate.
        finishButton.addActionListener(e -> {
            confirmed = true;
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(picker.getDate());
            calendar.set(cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH), cal2.get(Calendar.DAY_OF_MONTH),
                    ((Number) hourSpinner.getValue()).intValue(), ((Number) minuteSpinner.getValue()).intValue(),
                    ((Number) secondSpinner.getValue()).intValue());
            dispose();
        });

        buttonPanel.setLayout(new MigLayout("", STRINGS[14], STRINGS[1]));
        buttonPanel.add(finishButton, STRINGS[20]);

        JButton cancelButton = new JButton(STRINGS[18]);
        cancelButton.addActionListener(e -> {
            confirmed = false;
            dispose();
        });
        buttonPanel.add(cancelButton, STRINGS[19]);
        pack();
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        // A 400x300 dialog on a 1920x1080 screen lands at (760, 390).
        setLocation((dimension.width - getWidth()) / 2, (dimension.height - getHeight()) / 2);
        setAlwaysOnTop(true);
        setVisible(isModal);

        if (ObservableNode.getPool() != null) {
            KeyHolder.setKeys(new String[2]);
        }
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Returns the initial moment unless Finish was pressed.
     */
    public Date getDate() {
        return calendar.getTime();
    }
}
