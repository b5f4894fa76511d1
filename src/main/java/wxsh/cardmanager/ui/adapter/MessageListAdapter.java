/*
 * Shows message strings as rows that can be swiped left to reveal an edit area holding two
 * buttons. The touch listener widens the edit area as the finger moves left, then on release snaps
 * it fully open or closed. Touch state lives in fields shared by all rows: the last touched edit
 * area, plus the down and last move coordinates. So only one swipe is tracked at a time, and
 * touching another row closes the area opened earlier. The two buttons only show short toasts.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.util.DensityUtil;

public class MessageListAdapter extends BaseAdapter{
	
	private Context context;
	private List<String> mDatas;
	private DisplayImageOptions options;
	/**
	 * Edit area of the row touched last; the next ACTION_DOWN on a different position closes it.
	 */
	private View mEditView;//编辑视图
	/**
	 * Shared by all rows; set on ACTION_DOWN and updated on each horizontal move.
	 */
	private float downX,moveX,downY,moveY;
	/**
	 * One LayoutParams object holds the last width written; each setLayoutParams call passes a
	 * new copy of it, so every row keeps its own width.
	 */
	private LinearLayout.LayoutParams mlayoutParams;
	/**
	 * Width in pixels of one button, converted from 60dp; the edit area opens to twice this width.
	 */
	private int viewHeigth=0;//单个按钮宽度

	public MessageListAdapter(Context context,DisplayImageOptions options, List<String> mDatas) {
		this.context=context;
		this.options=options;
		this.mDatas=mDatas;
		viewHeigth=DensityUtil.dip2px(context, 60);
		// Its MATCH_PARENT height is copied into every new LayoutParams, so only the width ever
		// changes.
		mlayoutParams=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);//宽度为0的时候相当于被隐藏了
	}
	
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public String getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder mViewHolder;
		if(convertView==null){
			mViewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.listview_messagelist_item, null);
			
			mViewHolder.mIvImg=(ImageView) convertView.findViewById(R.id.listview_messagelist_item_img);
			mViewHolder.mTvDesc=(TextView) convertView.findViewById(R.id.listview_messagelist_item_desc);
			mViewHolder.mLlEditView=(LinearLayout) convertView.findViewById(R.id.listview_messagelist_item_editview);
			mViewHolder.mBtnPush=(Button) convertView.findViewById(R.id.listview_messagelist_item_push);
			mViewHolder.mBtnLookover=(Button) convertView.findViewById(R.id.listview_messagelist_item_lookover);
			
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder=(ViewHolder) convertView.getTag();
		}
		
		//反映数据
		mViewHolder.mTvDesc.setText(getItem(position));
		// The position tag on the edit area lets the touch handler tell whether a new touch is on
		// the same row as mEditView.
		mViewHolder.mLlEditView.setTag(position);
		
		//对布局进行事件监听
		mViewHolder.mLlEditView.setTag(position);
		mViewHolder.mBtnPush.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "删除", Toast.LENGTH_SHORT).show();
			}
		});
		
		mViewHolder.mBtnLookover.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "编辑", Toast.LENGTH_SHORT).show();
			}
		});
		
		//对控件进行触摸事件
		convertView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isCanDrag=true;//默认条目可拖动
				// v is the row itself, whose tag is the ViewHolder set in getView.
				ViewHolder mViewHolder=(ViewHolder) v.getTag();
				//计算偏移量
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					// A touch on a different row closes the edit area left open on the earlier
					// row; a touch on the same row leaves it as it is.
					if(mEditView!=null&&!mEditView.getTag().equals(position)){
						mlayoutParams.width=0;//宽度设置为0
						mEditView.setLayoutParams(new LinearLayout.LayoutParams(mlayoutParams.width, mlayoutParams.height));
					}
					downX=moveX=event.getX();//先让downX和moveX保存起来
					downY=moveY=event.getY();//先让downY和move先保存起来
					mEditView=mViewHolder.mLlEditView;
				} else if(event.getAction()==MotionEvent.ACTION_MOVE&&Math.abs(downY-moveY)>40) {
					//Y轴方向的偏移量大于40时视为纵向滑动，不再侧滑
					moveX = downX = 0;
					moveY = downY = 0;
					isCanDrag = false;
				} else if(event.getAction()==MotionEvent.ACTION_MOVE){//move事件
					// A leftward drag widens the area by the distance moved since the previous event,
					// starting from its current width. The result is clamped between 0 and two button widths.
					int nowWidth=(int) (mViewHolder.mLlEditView.getLayoutParams().width+moveX-event.getX());
					moveX=event.getX();//实时监听
					moveY=event.getY();
					//让计算出来的宽度和0比较取大值，防止被压缩
					nowWidth=Math.max(nowWidth, 0);
					//让计算出来的和总宽度做比较，取小值来防止宽度被拉开
					nowWidth=Math.min(nowWidth, viewHeigth * 2);
					// The shared object stores only the width; the row gets a fresh LayoutParams
					// copy below.
					mlayoutParams.width=nowWidth;
					mViewHolder.mLlEditView.setLayoutParams(new LinearLayout.LayoutParams(mlayoutParams.width, mlayoutParams.height));
				} else if(event.getAction()!=MotionEvent.ACTION_MOVE&&event.getAction()!=MotionEvent.ACTION_DOWN){
					//表示抬起/超出区域/被拦截...
					int nowWidth=mViewHolder.mLlEditView.getLayoutParams().width;
					// This branch covers any action other than move or down, such as up or cancel.
					// Example with viewHeigth 120 pixels: a release at width 80 closes the area to
					// 0, and one at 130 opens it to 240. So the area must be dragged past one
					// button's width to stay open.
					if(nowWidth>=viewHeigth){
						//表示显示到了全部
						nowWidth=viewHeigth * 2;
					}else{
						nowWidth=0;
					}
					mlayoutParams.width=nowWidth;
					mViewHolder.mLlEditView.setLayoutParams(new LinearLayout.LayoutParams(mlayoutParams.width, mlayoutParams.height));
				}
				// Returning true consumes the event; false, after a vertical drag, passes it on to
				// the row's own touch handling.
				return isCanDrag;
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView mIvImg;
		TextView mTvDesc;
		LinearLayout mLlEditView;
		Button mBtnPush,mBtnLookover;
	}

}
