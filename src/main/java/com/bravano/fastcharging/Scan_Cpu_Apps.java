/*
 * Turns a list of Apps into RecyclerView rows, each showing the app's size text and icon from the
 * scan_cpu_apps layout. The adapter keeps the caller's list object rather than a copy, so entries
 * the caller adds appear once the caller runs a notify method.
 */
package com.bravano.fastcharging;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class Scan_Cpu_Apps extends RecyclerView.Adapter<Scan_Cpu_Apps.MyViewHolder> {
    private static final String TAG = "Scan_Cpu_Apps";
    public List<Apps> apps;
    public Context context;
    /**
     * Holds one row's text and image views, found once when the row is inflated and reused on
     * every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView size;
        ImageView image;
        public MyViewHolder(View view) {
            super(view);
            size = view.findViewById(R.id.apptext);
            image = view.findViewById(R.id.appimage);
        }
    }
    public Scan_Cpu_Apps(List<Apps> apps, Context context) {
        this.apps = apps;
        this.context = context;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scan_cpu_apps, parent, false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        Apps app = apps.get(position);
        // The size text is the string already stored on the Apps entry, such as "65MB"; no
        // formatting is done here.
        holder.size.setText(app.getSize());
        holder.image.setImageDrawable(app.getImage());
        Log.d(TAG, "onBindViewHolder: "+apps.size());
        Log.d(TAG, "onBindViewHolder: "+position);
    }
    @Override
    public int getItemCount() {
        return apps.size();
    }
}
