/*
 * Tracks the device location for code that polls through static methods. startUpdatingLocation
 * builds a single LocationService, which picks a provider and caches its last known fix, then
 * registers it for updates on the UI thread. Callers poll isPendingUpdate, read getLatitude and
 * getLongitude, then clear the flag with setPendingUpdate(false). stopUpdatingLocation unregisters
 * the listener and drops the service, and init must run first because every path casts or queries
 * sContext.
 */
package com.obvifen.x3dgame.lib;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class LocationHelper
{
    private final static String TAG = LocationHelper.class.getName();
    
    private static Context sContext = null; 
    /**
     * The one live service, or null before start or after stop; each getter checks it and falls
     * back to a default when it is null.
     */
    private static LocationService mService = null;
    
    /**
     * Registered from the UI thread, so its callbacks arrive on the main looper and overwrite
     * mLocation and mPendingUpdate there.
     */
    static class LocationService implements LocationListener
    {
        private final static String TAG = LocationService.class.getName();
        
        private Location mLocation = null;
        private String mProvider = null;
        /**
         * True means a fix is ready for the caller; only the caller resets it, through
         * setPendingUpdate.
         */
        private boolean mPendingUpdate = false;
        
        LocationService() 
        {
            LocationManager locationMgr = (LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);
            
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            
            if (locationMgr == null)
            {
                Log.d(TAG, "Error, no available location manager.");
                mPendingUpdate = true;
                return;
            }
            
            // GPS is checked first and network second, so when both are enabled the network
            // provider is kept.
            if (locationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER))
                mProvider = LocationManager.GPS_PROVIDER;
                
            if (locationMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                mProvider = LocationManager.NETWORK_PROVIDER;
                
            if (mProvider != null)
            {
                // May give null, in which case the getters return 0.0 until onLocationChanged
                // delivers a fix.
                mLocation = locationMgr.getLastKnownLocation(mProvider);
            }
            else
            {
                Log.d(TAG, "Error, no available location provider.");
            }
            
            // Raised right away so the first poll reports the cached fix without waiting for an
            // update.
            mPendingUpdate = true;
        }
        
        public void requestUpdate() 
        {
            Log.d(TAG, "android enter requestUpdate success.");
            ((Activity)sContext).runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    LocationManager locationMgr = (LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);
                    if (locationMgr != null && mProvider != null)
                    {
                        // Asks for updates at most every 60000 ms and only after a move of at
                        // least 100 metres.
                        locationMgr.requestLocationUpdates(mProvider, 60000, 100.0f, LocationService.this);
                    }
                    else
                    {
                        Log.d(TAG, "Error, no available location manager.");
                    }
                }
            });
        }
        
        public void removeRequestUpdate()
        {
            ((Activity)sContext).runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    LocationManager locationMgr = (LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);
                    if (locationMgr == null)
                    {
                        Log.d(TAG, "Error, no available location manager.");
                        return;
                    }
                    
                    // Unregisters this listener, so no further onLocationChanged calls update the
                    // cached fix.
                    locationMgr.removeUpdates(LocationService.this);
                }
            });
        }
        
        @Override
        public void onLocationChanged(Location location)
        {
            mLocation = location;
            mPendingUpdate = true;
        }

        @Override
        public void onProviderDisabled(String provider) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    }
    
    public static void init(Context context)
    {
        sContext = context;
    }
    
    public static void startUpdatingLocation()
    {
        // Built lazily on the first start; if the constructor throws, mService stays null and no
        // update request is made.
        if (mService == null)
        {
            try
            {
                mService = new LocationService();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        if (mService != null)
            mService.requestUpdate();
    }

    public static void stopUpdatingLocation()
    {
        if (mService != null)
            mService.removeRequestUpdate();
        // Cleared at once while the removal still waits on the UI thread; the posted runnable
        // keeps its own reference, so it unregisters the old listener.
        mService = null;
    }

    public static double getLatitude()
    {
        if (mService != null && mService.mLocation != null)
            return mService.mLocation.getLatitude();
        // 0.0 is returned both with no service and with no fix, so a caller can't tell these from
        // a real reading at 0 degrees.
        return 0.0;
    }

    public static double getLongitude()
    {
        if (mService != null && mService.mLocation != null)
            return mService.mLocation.getLongitude();
        return 0.0;
    }

    public static boolean isPendingUpdate()
    {
        Log.d(TAG, "get into the is pendingupdate");
        if (mService != null)
        {
            Log.d(TAG, "mService is not null");
            return mService.mPendingUpdate;
        }
        
        Log.d(TAG, "mService is null");
        return false;
    }

    /**
     * Does nothing when no service exists, so a flag set before start is lost.
     */
    public static void setPendingUpdate(boolean pendingUpdate)
    {
        if (mService != null)
            mService.mPendingUpdate = pendingUpdate;
    }
   
    public static double calcGPSDistance(double latA, double lngA, double latB, double lngB)
    {
        Location locationA = new Location("point A");
        locationA.setLatitude(latA);
        locationA.setLongitude(lngA);

        Location locationB = new Location("point B");
        locationB.setLatitude(latB);
        locationB.setLongitude(lngB);

        // distanceTo gives metres as a float, which is widened to double here.
        return locationA.distanceTo(locationB);
    }
}
