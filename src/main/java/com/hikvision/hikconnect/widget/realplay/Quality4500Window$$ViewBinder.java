/*
 * Wires the quality popup's inflated layout to its window object: paramObject1 is the
 * Quality4500Window whose fields are filled and paramObject2 is the view tree searched by id. Each
 * field is looked up with findRequiredView, which fails with the given description if the id is
 * absent, and is then cast to the field's type. The clear, fluent, custom and close views also get
 * a debouncing listener. Every listener forwards to the same window.onClick, which tells the four
 * apart by view id.
 */
package com.hikvision.hikconnect.widget.realplay;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hikvision.hikconnect.R;
import com.elvoro.iVMS.ui.component.AlwaysMarqueeTextView;

import unnamed.ButterKnifeLogger;

/**
 * Generic over the window type but casts to Quality4500Window itself, so any subclass is bound
 * through the base class fields.
 */
public class Quality4500Window$$ViewBinder<T extends Quality4500Window> implements ButterKnife.ViewBinder{

    @Override
    public final void bind(ButterKnife.Finder paramFinder, Object paramObject1, Object paramObject2) {
        Quality4500Window localQuality4500Window = (Quality4500Window)paramObject1;
        // One lookup serves both the field and the click listener, so the description names both
        // uses for the failure message.
        View localView = (View)paramFinder.findRequiredView(paramObject2, R.id.quality_clear, "field 'mQualityClear' and method 'onClick'");
        localQuality4500Window.mQualityClear = (AlwaysMarqueeTextView)paramFinder.castView(localView, R.id.quality_clear, "field 'mQualityClear'");
        // Passing the window rather than looking it up later ties each listener to this binding's
        // target.
        localView.setOnClickListener(new QualityClearClickListener(this, localQuality4500Window));
        localView = (View)paramFinder.findRequiredView(paramObject2, R.id.quality_fluent, "field 'mQualityFluent' and method 'onClick'");
        localQuality4500Window.mQualityFluent = (AlwaysMarqueeTextView)paramFinder.castView(localView, R.id.quality_fluent, "field 'mQualityFluent'");
        localView.setOnClickListener(new QualityFluentClickListener(this, localQuality4500Window));
        localView = (View)paramFinder.findRequiredView(paramObject2, R.id.quality_custom, "field 'mQualityCustom' and method 'onClick'");
        localQuality4500Window.mQualityCustom = (AlwaysMarqueeTextView)paramFinder.castView(localView, R.id.quality_custom, "field 'mQualityCustom'");
        localView.setOnClickListener(new QualityCustomClickListener(this, localQuality4500Window));
        // These three views are bound for visibility switching only and get no click listener.
        localQuality4500Window.mQualityLayout = ((View)paramFinder.findRequiredView(paramObject2, R.id.quality_layout, "field 'mQualityLayout'"));
        localQuality4500Window.mQualityCustomLayout = ((View)paramFinder.findRequiredView(paramObject2, R.id.quality_custom_layout, "field 'mQualityCustomLayout'"));
        localQuality4500Window.mQualityCustomTv = ((View)paramFinder.findRequiredView(paramObject2, R.id.quality_custom_tv, "field 'mQualityCustomTv'"));
        ((View)paramFinder.findRequiredView(paramObject2, R.id.quality_close_btn, "method 'onClick'")).setOnClickListener(new QualityCloseBtnClickListener(this, localQuality4500Window));
    }

    /**
     * Its doClick is reached only after the debouncing base class accepts the click, so rapid
     * repeat taps on the clear option are dropped before reaching the window.
     */
    static final class QualityClearClickListener extends DebouncingOnClickListener {
         /**
          * Kept alongside the window but not read by doClick.
          */
         final  Quality4500Window$$ViewBinder binder;
        final  Quality4500Window window;

        QualityClearClickListener(Quality4500Window$$ViewBinder paramQuality4500Window$$ViewBinder,  Quality4500Window paramQuality4500Window) {
            this.binder = paramQuality4500Window$$ViewBinder;
            this.window = paramQuality4500Window;
        }

        @Override
        public final void doClick(View paramView){
            if(ButterKnife.a!=null){
                ButterKnifeLogger localButterKnifeLogger = ButterKnife.a;
            }
            window.onClick(paramView);
        }
    }

    /**
     * Same forwarding as the clear listener, attached to the fluent option.
     */
    static final class QualityFluentClickListener extends DebouncingOnClickListener {
         final  Quality4500Window$$ViewBinder binder;
        final  Quality4500Window window;

        QualityFluentClickListener(Quality4500Window$$ViewBinder paramQuality4500Window$$ViewBinder,  Quality4500Window paramQuality4500Window) {
            this.binder = paramQuality4500Window$$ViewBinder;
            this.window = paramQuality4500Window;
        }

        @Override
        public final void doClick(View paramView){
            if(ButterKnife.a!=null){
                ButterKnifeLogger localButterKnifeLogger = ButterKnife.a;
            }
            // The window handles this through the fluent case, which hands the change to the
            // controller.
            window.onClick(paramView);
        }
    }

    /**
     * Attached to the custom option; the window reaches it through the default branch of its id
     * switch.
     */
    static final class QualityCustomClickListener extends DebouncingOnClickListener {
         final  Quality4500Window$$ViewBinder binder;
        final  Quality4500Window window;

        QualityCustomClickListener(Quality4500Window$$ViewBinder paramQuality4500Window$$ViewBinder,  Quality4500Window paramQuality4500Window) {
            this.binder = paramQuality4500Window$$ViewBinder;
            this.window = paramQuality4500Window;
        }

        @Override
        public final void doClick(View paramView){
            if(ButterKnife.a!=null){
                ButterKnifeLogger localButterKnifeLogger = ButterKnife.a;
            }
            window.onClick(paramView);
        }
    }

    /**
     * Attached to the close button, which is bound only for clicks and has no field.
     */
    static final class QualityCloseBtnClickListener extends DebouncingOnClickListener {

    
       final Quality4500Window$$ViewBinder binder;
        final Quality4500Window window;
    
       QualityCloseBtnClickListener(Quality4500Window$$ViewBinder paramQuality4500Window$$ViewBinder, Quality4500Window paramQuality4500Window) {
            this.binder = paramQuality4500Window$$ViewBinder;
            this.window = paramQuality4500Window;
        }

        @Override
        public final void doClick(View paramView){
            if(ButterKnife.a!=null){
                ButterKnifeLogger localButterKnifeLogger = ButterKnife.a;
            }
            // The window's close case dismisses the popup.
            window.onClick(paramView);
        }
    }
}
