/*
 * Wraps one VehicleObject as a map-clustering item, reading all of its values once in the
 * constructor into final fields. The clustering library reads getPosition, getTitle and
 * getSnippet, while toString builds a list label from the registration number, an
 * ignition-and-motion status and how long ago the last location time was. Both time methods parse
 * the stored location time with one fixed pattern and fall back to the raw stored string when it
 * is null or does not match.
 */
package com.example.bluetraxappandroid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

//-----------------------------------------------------------------------------------
// This class turns the vehicle data model objects into cluster items:
//-----------------------------------------------------------------------------------

public class VehicleClusterObject implements ClusterItem{

    /**
     * In the shown code this is used only by the constructor, to read the client id.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Client id read from the "SHARED_PREFS" preferences; it is 0 when the "CLIENT_ID" key is
     * absent.
     */
    private int clientId;

    // Initializing the variables (and their private modifiers):
    private final LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;
    private final String mSpeed;
    private final String mOdometer;
    private final String mLocation;
    private final String mTime;
    private final String mPlate;
    private final int mIgnStatus;
    private final int mCourse;
    private final String mAssetStatus;
    private final String mAlarm;
    private final String mDriverName;
    private final String mDriverPhone;
    private final String mUnitID;
    private final String mMotionStatus;
    private final String mMotionStatusDate;
    private final String mAssetType;
    private final int fuelLevel;
    private final boolean mImmobilizerStatus;
    private final String mDescription;

    VehicleClusterObject(VehicleObject car, Context context) {
        // LatLng takes latitude first, then longitude, the reverse of the order the getters are
        // often listed in.
        mPosition = new LatLng(car.getLatitudeVal(),car.getLongitudeVal());
        // The registration number serves as both the map title and the plate, and the asset status
        // as both the snippet and the asset status.
        mTitle = car.getRegNo();
        mSnippet = car.getAssetStatus();
        // Speed and odometer are kept as decimal strings; getMovingStatusIfIgnOn parses the speed
        // back into a number.
        mSpeed = Integer.toString(car.getVehicleSpeed());
        mOdometer = Integer.toString(car.getVehicleOdometer());
        mLocation = car.getLocationDesc();
        mTime = car.getLocationTime();
        mPlate = car.getRegNo();
        mIgnStatus = car.getIgnStatus();
        mCourse = car.getVehicleCourse();
        mAssetStatus = car.getAssetStatus();
        mAlarm = car.getIsAlarm();
        mDriverName = car.getDriverName();
        mDriverPhone = car.getDriverPhone();
        mUnitID = car.getUnitID();
        mMotionStatus = car.getMotionStatus();
        mMotionStatusDate = car.getMotionStatusDate();
        mAssetType = car.getAssetType();
        sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        this.clientId = sharedPreferences.getInt("CLIENT_ID", 0);
        fuelLevel = car.getFuelLevel();
        mImmobilizerStatus = car.getImmobilizerStatus();
        mDescription = car.getDescription();
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getSnippet() {
        return mSnippet;
    }

    @Override
    public String toString() {
        // Gives a first line such as the registration, a dash and "IGN ON & MOVING", then a second
        // line such as "(3 minutes ago)".
        return getTitle() + " - " + getMovingStatusIfIgnOn(getIgnStatus()) + "\n" + getTimeDifference();
    }

    // Below methods are getters for the attributes defined above:
    String getSpeed() {return mSpeed;}

    String getLocation() {return mLocation;}

    String getOdometer() {return mOdometer;}

    int getCourse() {return mCourse;}

    String getUnitID() {return mUnitID;}

    String getAssetType() {return mAssetType;}

    String getTime() {
        try {
            // Parsing and formatting with the same pattern re-expresses the parsed instant in the
            // device's default time zone; a null time makes parse throw NullPointerException,
            // caught below.
            SimpleDateFormat oldDateFormatFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            Date date = oldDateFormatFormat.parse(mTime);
            SimpleDateFormat newDateFormatFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            String formattedDate = newDateFormatFormat.format(date);
            return formattedDate;
        } catch (ParseException e) {
            e.printStackTrace();
            return mTime;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return mTime;
        }
    }

    // Returns how long ago the location time was, e.g. "(5 minutes ago)"
    String getTimeDifference() {
        try {
            SimpleDateFormat oldDateFormatFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            Date date = oldDateFormatFormat.parse(mTime);
            SimpleDateFormat newDateFormatFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            String formattedDate = newDateFormatFormat.format(date);
            final long time = date.getTime();
            Date currentTime = Calendar.getInstance().getTime();

            // Milliseconds from the location time to now; a location time in the future gives a
            // negative value, which falls into the first branch.
            long difference = currentTime.getTime()-time;
            if (difference < 60000)
            {
                return "(about a minute ago)";
            }
            else if (difference < 3600000) //60 mins = 3600000 so this is 1hr
            {
                // Integer division truncates, so 119,999 ms gives 1 and the singular "minute"
                // form.
                if (((difference)/60000) == 1)
                {
                    return "(" + ((difference)/60000) + " minute ago)";
                }
                else
                {
                    return "(" + ((difference)/60000) + " minutes ago)";
                }
            }
            else if (difference < 86400000) //1440 mins = 86400000 so this is 1day
            {
                // For example 7,500,000 ms is at least an hour but under a day, and 7,500,000 /
                // 3,600,000 = 2, giving "(2 hours ago)".
                if (((difference)/3600000) == 1)
                {
                    return "(" + ((difference)/3600000) + " hour ago)";
                }
                else
                {
                    return "(" + ((difference)/3600000) + " hours ago)";
                }
            }
            else if (difference < 604800000) //10080 mins = 604800000 so this is 1 week
            {
                if (((difference)/86400000) == 1)
                {
                    return "(" + ((difference)/86400000) + " day ago)";
                }
                else
                {
                    return "(" + ((difference)/86400000) + " days ago)";
                }
            }
            else
            {
                // From one week on, there is no larger unit, so a gap of 365 days shows as "(52
                // weeks ago)".
                if (((difference)/604800000) == 1)
                {
                    return "(" + ((difference)/604800000) + " week ago)";
                }
                else
                {
                    return "(" + ((difference)/604800000) + " weeks ago)";
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // A time that fails the pattern is returned as stored, so callers may get either the
            // relative phrase or the raw time string.
            return mTime;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return mTime;
        }
    }

    String getPlate() {return mPlate;}

    String getIgnStatus() {
        // Any nonzero ignition value counts as on.
        if (mIgnStatus == 0)
        {
            return "IGN OFF";
        }
        else
        {
            return "IGN ON";
        }
    }

    String getMovingStatusIfIgnOn(String IgnStatus)
    {
        // Refines only the ignition-on text produced by getIgnStatus; any other argument is
        // returned unchanged.
        if (IgnStatus == "IGN ON")
        {
            try {
                // A speed above zero counts as moving; zero or a negative speed counts as not
                // moving.
                if (Integer.valueOf(getSpeed()) > 0)
                {
                    return "IGN ON & MOVING";
                }
                else
                {
                    return "IGN ON & NOT MOVING";
                }
            } catch (NumberFormatException e)
            {
                e.printStackTrace();
                // If the stored speed text is not an integer, the plain ignition text is shown
                // without a motion suffix.
                return IgnStatus;
            }
        }
        return IgnStatus;
    }

    String getAssetStatus() { return mAssetStatus; }

    String getAlarm() {
        return mAlarm;
    }

    String getDriverName() {
        return mDriverName;
    }

    String getDriverPhone() {
        return mDriverPhone;
    }

    String getMotionStatus() {return mMotionStatus; }

    String getMotionStatusDate() {return mMotionStatusDate; }

    /**
     * The int field is boxed on return, so this getter never yields null.
     */
    Integer getFuelLevel() {return fuelLevel; }

    boolean getImmobilizerStatus() { return mImmobilizerStatus; }

    String getDescription() {return mDescription; }
}
