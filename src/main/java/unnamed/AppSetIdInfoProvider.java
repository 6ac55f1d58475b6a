package unnamed;

import android.content.Context;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class AppSetIdInfoProvider implements JsonSupplier {
    public AppSetIdClient client;
    public final ScheduledExecutorService scheduler;
    public final TaskExecutor executor;
    public final Context context;
    public final AppSetSettings settings;

    public AppSetIdInfoProvider(final Context context, final AppSetSettings settings, final ScheduledExecutorService scheduler, final TaskExecutor executor) {
        if (!(Boolean) zzba.zzc().a(Flags.APP_SET_ID_USE_TASK_PROVIDER)) {
            this.client = AppSet.getClient(context);
        }
        this.context = context;
        this.settings = settings;
        this.scheduler = scheduler;
        this.executor = executor;
    }

    @Override
    public final ListenableFuture get() {
        if (!(Boolean) zzba.zzc().a(Flags.APP_SET_ID_ENABLED) || (Boolean) zzba.zzc().a(Flags.APP_SET_ID_KILL_SWITCH)) {
            return Futures.h(new AppSetIdResult(null, -1));
        }
        ListenableFuture transform;
        if (!(Boolean) zzba.zzc().a(Flags.APP_SET_ID_FALLBACK_ENABLED)) {
            transform = Futures.m(TaskFutures.toFuture(this.client.getAppSetIdInfo(), null), AppSetIdInfoMapper.toInfo, ExecutorHolder.BACKGROUND);
        }
        else {
            Task task;
            if ((Boolean) zzba.zzc().a(Flags.APP_SET_ID_USE_TASK_PROVIDER)) {
                task = AppSetTaskProvider.getTask(this.context);
            }
            else {
                task = this.client.getAppSetIdInfo();
            }
            if (task == null) {
                return Futures.h(new AppSetIdResult(null, -1));
            }
            ListenableFuture transformAsync = Futures.n(TaskFutures.toFuture(task, null), AppSetTaskMapper.toInfo, ExecutorHolder.BACKGROUND);
            if ((Boolean) zzba.zzc().a(Flags.APP_SET_ID_TIMEOUT_ENABLED)) {
                transformAsync = Futures.o(transformAsync, (Long) zzba.zzc().a(Flags.APP_SET_ID_TIMEOUT_MS), TimeUnit.MILLISECONDS, this.scheduler);
            }
            transform = Futures.e(transformAsync, Exception.class, new AppSetIdErrorHandler(this), this.executor);
        }
        return transform;
    }

    @Override
    public final int getVersion() {
        return 11;
    }
}
