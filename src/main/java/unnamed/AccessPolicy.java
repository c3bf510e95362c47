package unnamed;

import java.util.Date;

public interface AccessPolicy
{

    boolean isEnabled();


    boolean isLocked();


    /**
     * @param subject Subject
     * @return can read
     */
    boolean canRead(Subject subject);


    /**
     * @param subject Subject
     * @param date date
     * @return can read at certain time
     */
    boolean canReadAt(Subject subject, Date date);


    boolean canWriteAt(Subject subject, Date date);


    /**
     * @param subject Subject
     * @return if can write
     */
    boolean canWrite(Subject subject);


    /**
     * @param subject Subject
     * @return can delete
     */
    boolean canDelete(Subject subject);


    boolean isExpired(Date date);

}
