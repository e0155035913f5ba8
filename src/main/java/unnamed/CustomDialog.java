/*
 * Builds a dialog around one inflated layout that holds a title, a content container with a
 * message, two buttons, a divider and a button row. The constructor inflates that layout and makes
 * the dialog non-cancelable. DialogBuilder collects texts, listeners and flags; create() fills in
 * the texts, hides unused parts, wires the buttons and finally sets the layout as the window
 * content. Static getters expose the inner views so other classes can assemble a dialog without
 * the builder. Button clicks run the supplied listener, if any, and then cancel the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoro.iVMS.R;

public final class CustomDialog extends Dialog {

    /**
     * 对话框的主题
     */
    private int theme = R.style.CustomDialogLightTheme;
    /**
     * 对话框的布局对象
     */
    private View contentView;
    /**
     * 对话框的"标题"文本对象
     */
    private TextView titleView;
    /**
     * 对话框的"内容"布局的容器对象
     */
    private LinearLayout contentLayout;
    /**
     * 对话框的"信息"文本对象
     */
    private TextView messageView;
    /**
     * 对话框的"确定"按钮对象
     */
    private Button positiveButton;
    /**
     * 对话框的"取消"按钮对象
     */
    private Button negativeButton;
    /**
     * 一条网格线容器布局
     */
    private LinearLayout dividerLayout;
    /**
     * 按钮的外层容器布局
     */
    private LinearLayout buttonLayout;

    /**
     * loadView runs first, so the static getters return the inflated views as soon as the
     * constructor returns. create() later overwrites the two non-cancelable flags set here with
     * the builder's values.
     */
    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        loadView(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 从XML配置文件加载自定义对话框的布局;
     */
    private void loadView(Context context) {
    	// The layout is inflated with no parent, so it stays detached until addContentView or
    	// setContentView attaches it.
    	LayoutInflater inflater = (LayoutInflater)context
    			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.common_dialog, null);
        titleView = (TextView)contentView.findViewById(R.id.dialog_title);
        contentLayout = (LinearLayout)contentView.findViewById(R.id.dialog_content);
        messageView = (TextView)contentView.findViewById(R.id.dialog_message);
        positiveButton = (Button)contentView.findViewById(R.id.dialog_positive_btn);
        negativeButton = (Button)contentView.findViewById(R.id.dialog_negative_btn);
        buttonLayout = (LinearLayout)contentView.findViewById(R.id.dialog_button_layout);
        dividerLayout = (LinearLayout)contentView.findViewById(R.id.dialog_divider_layout);
    }

    /**
     * Writes straight to the message view, so it also works after create() or on a dialog built by
     * hand.
     */
    public void setMessage(String message) {
    	messageView.setText(message);
    }

    /**
     * Public fields such as theme and customView may be set directly, as the alarm list does.
     * Button texts and listeners are set only through the setters.
     */
    public static final class DialogBuilder {
        /**
         * 上下文对象
         */
        public Context context;
        /**
         * 对话框的标题
         */
        public String title;
        /**
         * 对话框的内容
         */
        public String message;
        /**
         * 对话框主题
         */
        public int theme = R.style.CustomDialogLightTheme;
        /**
         * 定义对话框是否可以由用户手动关闭（点击BACK按键），默认是不可以关闭
         */
        public boolean cancelable = false;
        /**
         * 定义对话框是否可以由用户手动关闭（点击屏幕其它地方），默认是不可以关闭
         */
        private boolean canceledOnTouchOutside = false;
    	/**
         * 对应对话框的确定按钮文字
         */
        private String positiveText;
        /**
         * 对应对话框的取消按钮文字
         */
        private String negativeText;
        /**
         * 自定义视图的Dialog
         */
        public View customView;
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;
        private OnDismissListener dismissListener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * getText returns a CharSequence. The cast needs a plain string resource, since styled
         * text comes back as a Spanned that is not a String.
         */
        public DialogBuilder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public DialogBuilder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * A null listener still shows the button; clicking it then only cancels the dialog.
         */
        public DialogBuilder setPositiveButton(int positiveBtnText,
                                               DialogInterface.OnClickListener listener) {
            this.positiveText = (String) context.getText(positiveBtnText);
            this.positiveListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(int negativeBtnText,
                                               DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeBtnText);
            this.negativeListener = listener;
            return this;
        }

        /**
         * Order matters: the dialog is built first so its views exist, each part is then
         * configured, and setContentView comes last.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context, theme);
            dialog.addContentView(getContentView(dialog), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // 设置标题
            getTitleView(dialog).setText(title);
            // 如果标题没有内容的话，就不显示标题层;
            if (title == null || title.trim().length() == 0) {
            	// With no title, the message is centered in place of the hidden title.
            	getMessageView(dialog).setGravity(Gravity.CENTER);
            	getTitleView(dialog).setVisibility(View.GONE);
            }
            // 给确定按钮设置资源文件及监听事件
            if (positiveText != null) {
            	dialog.positiveButton.setText(positiveText);
                if (positiveListener != null) {
                	dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener runs before cancel, while the dialog is still showing.
                            positiveListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                            dialog.cancel();
                        }
                    });
                } else {
                	dialog.positiveButton
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                }
                            });
                }
            } else {
            	// Without positive text, the positive button is hidden and the negative one takes
            	// the single-button background; the negative branch below mirrors this.
            	dialog.positiveButton.setVisibility(View.GONE);
            	dialog.negativeButton.setBackgroundResource(R.drawable.common_dialog_single_btn_selector);
            }

            // 给取消按钮设置资源文件及监听事件
            if (negativeText != null) {
            	dialog.negativeButton.setText(negativeText);
                if (negativeListener != null) {
                	dialog.negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                            dialog.cancel();
                        }
                    });
                } else {
                	dialog.negativeButton
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                }
                            });
                }
            } else {
            	dialog.negativeButton.setVisibility(View.GONE);
            	dialog.positiveButton
                        .setBackgroundResource(R.drawable.common_dialog_single_btn_selector);
            }

            // 无取消按钮或者确定按钮时隐藏两者承载的视图容器
            if ((negativeText == null || negativeText.trim().length() == 0)
                    && (positiveText == null || positiveText.trim().length() == 0)) {
                getDividerLayout(dialog).setVisibility(View.GONE);
                getButtonLayout(dialog).setVisibility(View.GONE);
                // Zero minimums let the dialog shrink once the button area is gone.
                getContentView(dialog).setMinimumHeight(0);
                getContentView(dialog).setMinimumWidth(0);
            }

            // message takes precedence: when both message and customView are set, customView is
            // never added.
            if (message != null) {
            	getMessageView(dialog).setText(message);
            } else if((customView != null)){
            	// Existing children of the container are removed first, so the custom view is the
            	// only content there.
            	getContentLayout(dialog).removeAllViews();
            	getContentLayout(dialog).addView(customView, new ViewGroup.LayoutParams(
            			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            	applyStyleRecursive(customView);
            }
            
            // These replace the false values the constructor set; both builder flags default to
            // false.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setOnDismissListener(dismissListener);
            // Comes after all configuration; contentView was already added at the top of create().
            dialog.setContentView(getContentView(dialog));
            return dialog;
        }
        
        /**
         * Makes v transparent, then walks its children. Each nested ViewGroup is handled
         * recursively, so it also turns transparent, and every child, group or not, goes through
         * applyStyle. A v that is not a group is styled directly. For example, a layout holding a
         * TextView and a Button ends up transparent, with both children restyled.
         */
        private void applyStyleRecursive(View v) {
        	v.setBackgroundColor(Color.TRANSPARENT);
        	if (v instanceof ViewGroup) {
        		if(((ViewGroup)v).getChildCount()>0){
        			for(int i=0; i<((ViewGroup)v).getChildCount(); i++){
        				View child = ((ViewGroup)v).getChildAt(i);
        				if(child instanceof ViewGroup){
        					applyStyleRecursive(child);
        				}
        				applyStyle(child);
        			}
        		}
        	}else {
        		applyStyle(v);
        	}
        }
        
        /**
         * The three checks are not exclusive. Button and EditText extend TextView, so they get the
         * TextView styling first, and their own block then overrides color and background. Padding
         * is 5 dp converted to pixels, for example 10 px at density 2.0. The text size is read as
         * a pixel dimension.
         */
        private void applyStyle(View child) {
        	if(child instanceof TextView) {
        		// 都抽取相同的样式
        		TextView childTextView = (TextView)child;
        		if (theme == R.style.CustomDialogDarkTheme) {
        			// 暗色主题字体样式
        			childTextView.setTextColor(context.getResources().getColor(R.color.dialog_dark_text_selector));
                } else {
                	childTextView.setTextColor(context.getResources().getColor(R.color.dialog_light_text_selector));
                }
        		int paddingAll = (int) TypedValue.applyDimension(
        				TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources()
        				.getDisplayMetrics());
        		childTextView.setPadding(paddingAll, paddingAll, paddingAll, paddingAll);
        		childTextView.setTextSize(
        				TypedValue.COMPLEX_UNIT_PX, 
        				context.getResources().getDimension(R.dimen.common_textsize_small_18sp));
        	}
        	if(child instanceof EditText) {
        		// 都抽取相同的样式
        		EditText childTextView = (EditText)child;
        		// Only the light theme replaces the EditText background; the dark theme keeps
        		// whatever background it had.
        		if (theme == R.style.CustomDialogDarkTheme) {
        			// 暗色主题字体样式
        			childTextView.setTextColor(context.getResources().getColor(R.color.dialog_dark_text_selector));
                } else {
                	childTextView.setTextColor(context.getResources().getColor(R.color.dialog_light_text_selector));
                	childTextView.setBackgroundResource(R.drawable.common_dialog_round_corner_edittext_shape);
                }
        		int paddingAll = (int) TypedValue.applyDimension(
        				TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources()
        				.getDisplayMetrics());
        		childTextView.setPadding(paddingAll, paddingAll, paddingAll, paddingAll);
        		childTextView.setTextSize(
        				TypedValue.COMPLEX_UNIT_PX,
        				context.getResources().getDimension(R.dimen.common_textsize_small_18sp));
        	}
        	// Buttons keep the text size set in the TextView block, since this block sets none.
        	if(child instanceof Button) {
        		// 都抽取相同的样式
        		Button childButton = (Button)child;
        		if (theme == R.style.CustomDialogDarkTheme) {
        			// 暗色主题字体样式
        			childButton.setTextColor(context.getResources().getColor(R.color.dialog_dark_text_selector));
                } else {
                	childButton.setTextColor(context.getResources().getColor(R.color.dialog_btn_text));
                	childButton.setBackgroundResource(R.drawable.common_dialog_single_btn_selector);
                }
        		int paddingAll = (int) TypedValue.applyDimension(
        				TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources()
        				.getDisplayMetrics());
        		childButton.setPadding(paddingAll, paddingAll, paddingAll, paddingAll);
        	}
        }

        /**
         * Calls create() each time, so every call shows a new dialog.
         */
        public CustomDialog show() {
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    /**
     * These getters return the views found by the constructor. A view is null only if the layout
     * lacks its id.
     */
    public static View getContentView(CustomDialog dialog) {
		return dialog.contentView;
	}

	public static TextView getTitleView(CustomDialog dialog) {
		return dialog.titleView;
	}

	public static TextView getMessageView(CustomDialog dialog) {
		return dialog.messageView;
	}

	public static LinearLayout getDividerLayout(CustomDialog dialog){
		return dialog.dividerLayout;
	}
	
	public static LinearLayout getButtonLayout(CustomDialog dialog){
		return dialog.buttonLayout;
	}

	/**
	 * 用以获取内容的视图容器对象
	 */
	public static LinearLayout getContentLayout(CustomDialog dialog) {
		return dialog.contentLayout;
	}
    
}
