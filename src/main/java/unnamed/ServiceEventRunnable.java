package unnamed;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

public final class ServiceEventRunnable implements Runnable {
    public final AppMeasurementDynamiteService service;
    public final MeasurementCallback event;
    public ServiceEventRunnable(AppMeasurementDynamiteService service, MeasurementCallback event) {
        this.service = service;
        this.event = event;
    }

    @Override
    public final void run() {
        // Runs on whatever thread posts this runnable; it reads service.a at run time, not at
        // construction time.
        service.a.G().P(event, service.a.j());
    }
}
